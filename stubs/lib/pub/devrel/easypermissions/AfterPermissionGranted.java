/*
 * Stand-in for EasyPermissions' AfterPermissionGranted (1.x/2.x are not served for the support
 * library line): only what MainActivity uses.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument method that EasyPermissions runs once every permission asked under the
 * request code {@link #value()} has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
