// Stand-in for ObjectBox 2.x io.objectbox.ModelBuilder: writes the model that MyObjectBox declares, one line per
// entity ("E name id lastPropertyId flags") and per property ("P id name type flags virtualTarget indexId"), read
// back by BoxStoreBuilder.
package io.objectbox;

import java.nio.charset.Charset;

public class ModelBuilder {
    private final StringBuilder out = new StringBuilder();
    private int lastEntityId, lastIndexId, lastRelationId;

    public ModelBuilder lastEntityId(int id, long uid) {
        lastEntityId = id;
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        lastIndexId = id;
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        lastRelationId = id;
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        return ("L\t" + lastEntityId + "\t" + lastIndexId + "\t" + lastRelationId + "\n" + out).getBytes(Charset.forName("UTF-8"));
    }

    public class EntityBuilder {
        private final String name;
        private int id, lastPropertyId, flags;
        private final StringBuilder props = new StringBuilder();
        private PropertyBuilder open;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            lastPropertyId = id;
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return property(name, null, null, type);
        }

        public PropertyBuilder property(String name, String targetEntityName, String virtualTarget, int type) {
            closeProperty();
            return open = new PropertyBuilder(name, virtualTarget, type);
        }

        private void closeProperty() {
            if (open != null) props.append(open).append('\n');
            open = null;
        }

        public ModelBuilder entityDone() {
            closeProperty();
            out.append("E\t").append(name).append('\t').append(id).append('\t').append(lastPropertyId).append('\t')
                    .append(flags).append('\n').append(props);
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        private final String name, virtualTarget;
        private final int type;
        private int id, flags, indexId;

        PropertyBuilder(String name, String virtualTarget, int type) {
            this.name = name;
            this.virtualTarget = virtualTarget;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            indexId = id;
            return this;
        }

        @Override
        public String toString() {
            return "P\t" + id + "\t" + name + "\t" + type + "\t" + flags + "\t" + (virtualTarget == null ? "" : virtualTarget) + "\t" + indexId;
        }
    }
}
