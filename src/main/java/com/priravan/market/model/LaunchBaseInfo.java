package com.priravan.market.model;

/**
 * Where a launch entry leads.
 */
public class LaunchBaseInfo {
}
