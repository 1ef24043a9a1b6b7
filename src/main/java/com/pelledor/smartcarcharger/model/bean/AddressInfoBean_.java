/*
 * Describes the AddressInfoBean entity to ObjectBox: its names, entity ID, seven properties with
 * their ordinals and property IDs, its ID property, ID getter and cursor factory. The interface
 * methods return these same values, so the store and AddressInfoBeanCursor read one shared
 * description. The cursor takes each property ID from the fields here, so a change to a property
 * must be made here first.
 */
package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AddressInfoBean_ implements EntityInfo<AddressInfoBean> {

    public static final String __DB_NAME = "AddressInfoBean";

    /**
     * getEntityId returns this number again as a literal, so the two must be changed together.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "AddressInfoBean";

    public static final Class<AddressInfoBean> __ENTITY_CLASS = AddressInfoBean.class;

    /**
     * Through this factory the store builds an AddressInfoBeanCursor for each transaction.
     */
    public static final CursorFactory<AddressInfoBean> __CURSOR_FACTORY = new AddressInfoBeanCursor.Factory();

    @Internal
    static final AddressInfoBeanIdGetter __ID_GETTER = new AddressInfoBeanIdGetter();

    /**
     * This field must stay above the property fields. Static fields are initialized in textual
     * order, so if it moved below them each Property would be built with a null entity.
     */
    public static final AddressInfoBean_ __INSTANCE = new AddressInfoBean_();

    /**
     * The arguments are ordinal 0, property ID 1, type long, name, the id flag, and the db name.
     * The cursor reads each property ID through its id field.
     */
    public static final Property<AddressInfoBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1, property ID 2. Across all seven properties the ordinals run from 0 to 6, and each
     * property ID is its ordinal plus one.
     */
    public static final Property<AddressInfoBean> info = new Property<>(__INSTANCE, 1, 2, String.class, "info");

    public static final Property<AddressInfoBean> updateTime = new Property<>(__INSTANCE, 2, 3, String.class, "updateTime");

    public static final Property<AddressInfoBean> longitude = new Property<>(__INSTANCE, 3, 4, String.class, "longitude");

    public static final Property<AddressInfoBean> phoneNumber = new Property<>(__INSTANCE, 4, 5, String.class, "phoneNumber");

    public static final Property<AddressInfoBean> latitude = new Property<>(__INSTANCE, 5, 6, String.class, "latitude");

    public static final Property<AddressInfoBean> type = new Property<>(__INSTANCE, 6, 7, String.class, "type");

    /**
     * Entries are kept in ordinal order, so index i holds the property whose ordinal is i; for
     * example, index 3 holds longitude.
     */
    @SuppressWarnings("unchecked")
    public static final Property<AddressInfoBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            info,
            updateTime,
            longitude,
            phoneNumber,
            latitude,
            type
    };

    /**
     * The ID property is the same object as id, not a copy. A change to id therefore also changes
     * what getIdProperty returns.
     */
    public static final Property<AddressInfoBean> __ID_PROPERTY = id;

    @Override
    public Class<AddressInfoBean> getEntityClass() {
        return AddressInfoBean.class;
    }

    @Override
    public String getEntityName() {
        return "AddressInfoBean";
    }

    @Override
    public String getDbName() {
        return "AddressInfoBean";
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public Property<AddressInfoBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AddressInfoBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<AddressInfoBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AddressInfoBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class AddressInfoBeanIdGetter implements io.objectbox.internal.IdGetter<AddressInfoBean> {
        @Override
        public long getId(AddressInfoBean object) {
            return object.getId();
        }
    }


}
