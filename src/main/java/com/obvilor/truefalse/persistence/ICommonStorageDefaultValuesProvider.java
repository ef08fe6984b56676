/*
 * Adds no members to IDefaultValuesProviderSTO, only a distinct type name.
 */
package com.obvilor.truefalse.persistence;

import com.jalvono.common.storage.IDefaultValuesProviderSTO;

public interface ICommonStorageDefaultValuesProvider extends IDefaultValuesProviderSTO {

}
