/*
 * Stand-in for the lx.af app framework (not served): marks a field to be set to the view with the
 * given id; click names a method (taking a View) of the same object to call when the view is clicked.
 */
package lx.af.utils.ViewInject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String click() default "";
}
