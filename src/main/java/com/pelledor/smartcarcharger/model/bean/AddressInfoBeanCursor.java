/*
 * Writes AddressInfoBean entities into an ObjectBox store. The nested factory builds one cursor
 * per transaction, and getId reads the key through the ID getter kept in AddressInfoBean_. put
 * writes the six string properties over two native collect calls and then stores the returned ID
 * back into the entity. Every property ID comes from AddressInfoBean_, so the two classes must
 * describe the same set of properties.
 */
package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AddressInfoBeanCursor extends Cursor<AddressInfoBean> {
    private static final AddressInfoBean_.AddressInfoBeanIdGetter ID_GETTER = AddressInfoBean_.__ID_GETTER;

    /**
     * Read once from the metadata class when this class loads. A slot sent with ID 0 instead of
     * one of these values is left out of the put.
     */
    private static final int __ID_info = AddressInfoBean_.info.id;
    private static final int __ID_updateTime = AddressInfoBean_.updateTime.id;
    private static final int __ID_longitude = AddressInfoBean_.longitude.id;
    private static final int __ID_phoneNumber = AddressInfoBean_.phoneNumber.id;
    private static final int __ID_latitude = AddressInfoBean_.latitude.id;
    private static final int __ID_type = AddressInfoBean_.type.id;

    @Internal
    static final class Factory implements CursorFactory<AddressInfoBean> {
        @Override
        public Cursor<AddressInfoBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AddressInfoBeanCursor(tx, cursor, boxStore);
        }
    }

    public AddressInfoBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AddressInfoBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AddressInfoBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection deprecation
     */
    @Override
    public final long put(AddressInfoBean entity) {
        String info = entity.getInfo();
        // A null string is sent with ID 0, so that property is skipped for this object rather than
        // written as an empty value.
        int __id1 = info != null ? __ID_info : 0;
        String updateTime = entity.getUpdateTime();
        int __id2 = updateTime != null ? __ID_updateTime : 0;
        String longitude = entity.getLongitude();
        int __id3 = longitude != null ? __ID_longitude : 0;
        String phoneNumber = entity.getPhoneNumber();
        int __id4 = phoneNumber != null ? __ID_phoneNumber : 0;

        // Opens the put with flag 1 and writes four strings. The ID argument is 0 here because
        // only the closing call settles the ID.
        collect400000(cursor, 0, 1, __id1, info, __id2, updateTime, __id3, longitude, __id4, phoneNumber);

        String latitude = entity.getLatitude();
        int __id5 = latitude != null ? __ID_latitude : 0;
        String type = entity.getType();
        int __id6 = type != null ? __ID_type : 0;

        // Closes the put with flag 2 and writes the last two strings. It passes the entity's
        // current ID, which is 0 for a new object, and returns the ID the store used; every other
        // slot is zero or null and is skipped.
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id5, latitude, __id6, type, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // With the ID written back, a later put of the same object replaces that row instead of
        // adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
