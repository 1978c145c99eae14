package com.priravan.plugin.framework;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that the plug-in SDK library reaches by reflection, so it must keep its name.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface BySDKLibInvoke {
}
