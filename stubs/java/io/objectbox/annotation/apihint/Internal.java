// Stand-in for ObjectBox 2.x (io.objectbox:objectbox-java-api): marks generated members meant for ObjectBox's own use.
package io.objectbox.annotation.apihint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Internal {
}
