package com.priravan.market.model;

import unnamed.CategoryInfo2;

/**
 * A first-level category of the category pages: its id, name, icon and the names of its tags
 * (a {@link CategoryInfo2}, whose card shows it).
 */
public class CategoryInfo extends CategoryInfo2 {
}
