// Stand-in for ObjectBox 2.x io.objectbox.relation.RelationInfo: a to-one relation from SOURCE to TARGET.
package io.objectbox.relation;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;

public class RelationInfo<SOURCE, TARGET> {
    /** The target id property is null here when the id is virtual (kept inside the ToOne, see the model). */
    public final EntityInfo<TARGET> targetInfo;

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, Property<SOURCE> targetIdProperty,
                        ToOneGetter<SOURCE> toOneGetter) {
        this.targetInfo = targetInfo;
    }
}
