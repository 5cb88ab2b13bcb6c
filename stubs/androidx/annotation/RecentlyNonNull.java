/*
 * Stand-in for androidx.annotation.RecentlyNonNull, which lives only in the Android SDK's
 * compile-only jar (in no served artifact): a marker annotation with no behaviour.
 */
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
