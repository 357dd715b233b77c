/*
 * Stand-in for an outside JSON library's field annotation, under the obfuscated name the app uses:
 * it names the JSON key of a model field (CAVAppVersion) and is kept at run time.
 */
package w2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface i_2 {
    String name();
}
