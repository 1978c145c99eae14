package com.priravan.market.model;

import unnamed.AppRef;

/**
 * An app as the market lists it.
 */
public class AppInfo extends AppRef {
}
