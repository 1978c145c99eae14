package com.priravan.market.ui;

/**
 * The search page as the main screen's search box opens it (with the box's word as
 * SEARCH_KEYWORDS, no entry animation); a screen of its own, so that it keeps its own place
 * among the app's screens.
 */
public class SearchActivityFromMain extends SearchActivity {
}
