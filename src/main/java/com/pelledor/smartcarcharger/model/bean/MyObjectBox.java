/*
 * Builds the ObjectBox store setup for three entities. builder() passes the serialized schema from
 * getModel to a BoxStoreBuilder, then registers the EntityInfo instance of each entity. getModel
 * declares, for each entity, a short id paired with a long uid, each property's name, type code,
 * id and flags, and the highest ids used so far. Each entity block is closed with entityDone
 * before the model is serialized.
 */
package com.pelledor.smartcarcharger.model.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        // The model bytes and the entity() calls below describe the same three entities, so a new
        // entity needs both an entry in getModel and a registration here.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AddressInfoBean_.__INSTANCE);
        builder.entity(MusicCollectBean_.__INSTANCE);
        builder.entity(MusicContentInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last ids record the highest entity, index and relation ids in use, which are 4, 1
        // and 0 here with no relations; each must be at least as high as every id declared below.
        modelBuilder.lastEntityId(4, 1346812984094134270L);
        modelBuilder.lastIndexId(1, 7109365537090245912L);
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AddressInfoBean");
        // Each id is a sequence number paired with a long uid; lastPropertyId repeats the number
        // and uid of the highest property, which is 7 here.
        entityBuilder.id(4, 1346812984094134270L).lastPropertyId(7, 6613443370451322767L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4671661812426874486L).flags(5);
        entityBuilder.property("info", 9).id(2, 7082366906093842974L);
        entityBuilder.property("updateTime", 9).id(3, 4641046510030277719L);
        entityBuilder.property("longitude", 9).id(4, 2178361681164406900L);
        entityBuilder.property("phoneNumber", 9).id(5, 7712025539740610137L);
        entityBuilder.property("latitude", 9).id(6, 7689496358618842874L);
        entityBuilder.property("type", 9).id(7, 6613443370451322767L);
        entityBuilder.entityDone();
        ModelBuilder.EntityBuilder musicCollectBuilder = modelBuilder.entity("MusicCollectBean");
        musicCollectBuilder.id(1, 136378180539495941L).lastPropertyId(6, 4725273580196312785L);
        musicCollectBuilder.flags(1);
        musicCollectBuilder.property("id", 6).id(1, 7688542074548476772L).flags(5);
        musicCollectBuilder.property("phoneNumber", 9).id(2, 6072652799149385094L);
        musicCollectBuilder.property("contentId", 9).id(3, 749485734271048974L);
        musicCollectBuilder.property("sourceType", 9).id(4, 5909161111978977099L);
        musicCollectBuilder.property("updateTime", 9).id(5, 2773430856094920540L);
        // contentInfoId links each row to a MusicContentInfo and is exposed as contentInfo; it
        // owns index 1, the index counted by lastIndexId above.
        musicCollectBuilder.property("contentInfoId", "MusicContentInfo", "contentInfo", 11).id(6, 4725273580196312785L).flags(1548).indexId(1, 7109365537090245912L);
        musicCollectBuilder.entityDone();
        ModelBuilder.EntityBuilder musicContentBuilder = modelBuilder.entity("MusicContentInfo");
        // Entity id 2 and property ids 1 to 11 here have to match MusicContentInfo_.__ENTITY_ID
        // and the property ids declared there.
        musicContentBuilder.id(2, 4375193688210069261L).lastPropertyId(11, 6038720357624673445L);
        musicContentBuilder.flags(1);
        musicContentBuilder.property("cId", 6).id(1, 7422136178631365286L).flags(5);
        musicContentBuilder.property("trackTitle", 9).id(2, 4827410490664621637L);
        musicContentBuilder.property("categoryId", 5).id(3, 4183448467508935145L).flags(4);
        musicContentBuilder.property("createdAt", 6).id(4, 1632635787289711644L).flags(4);
        musicContentBuilder.property("coverUrl", 9).id(5, 5023630506261450133L);
        musicContentBuilder.property("downloadUrl", 9).id(6, 1495408987513368025L);
        musicContentBuilder.property("playCount", 5).id(7, 6028275280826765471L).flags(4);
        musicContentBuilder.property("duration", 5).id(8, 4570262492738555328L).flags(4);
        musicContentBuilder.property("albumTitle", 9).id(9, 3246039007978160139L);
        musicContentBuilder.property("subAlumId", 5).id(10, 917145533882013399L).flags(4);
        musicContentBuilder.property("playUrl", 9).id(11, 6038720357624673445L);
        musicContentBuilder.entityDone();
        // Called only after every entity block has ended with entityDone.
        return modelBuilder.build();
    }
}
