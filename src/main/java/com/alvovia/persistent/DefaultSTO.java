package com.alvovia.persistent;

/**
 * Base of the stored objects: keeps where it is stored and starts with its defaults.
 */
public abstract class DefaultSTO implements IStorageObject {
    private transient String storageId;
    private transient String id;

    /**
     * Used by Gson when loading; the stored fields are filled in afterwards.
     */
    public DefaultSTO() {
    }

    public DefaultSTO(String storageId, String id) {
        this.storageId = storageId;
        this.id = id;
        initDefault();
    }

    @Override
    public String getStorageId() {
        return storageId;
    }

    @Override
    public String getId() {
        return id;
    }
}
