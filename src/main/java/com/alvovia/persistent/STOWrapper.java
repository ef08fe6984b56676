/*
 * Keeps the storage id, key and class taken from the first object, so they stay fixed when setSto
 * later puts another instance in its place.
 */
package com.alvovia.persistent;

/**
 * Holds the current stored object and where it is stored; a load replaces the object.
 */
public class STOWrapper<T extends IStorageObject> {
    private final String storageId;
    private final String id;
    private final Class<T> klass;
    private T sto;

    @SuppressWarnings("unchecked")
    public STOWrapper(T sto) {
        this.storageId = sto.getStorageId();
        this.id = sto.getId();
        // getClass returns the object's runtime subclass, which is why the unchecked cast to
        // Class<T> holds.
        this.klass = (Class<T>) sto.getClass();
        this.sto = sto;
    }

    public String getStorageId() {
        return storageId;
    }

    public String getId() {
        return id;
    }

    public Class<T> getKlass() {
        return klass;
    }

    public T getSto() {
        return sto;
    }

    public void setSto(T sto) {
        this.sto = sto;
    }

    public boolean checkForUpgrade() {
        // Asks whichever object setSto stored last, not necessarily the one given to the
        // constructor.
        return sto.checkForUpgrade();
    }
}
