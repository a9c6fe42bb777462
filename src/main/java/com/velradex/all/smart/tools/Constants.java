/*
 * Two static arrays are read in parallel by index, pairing each tile name with its store link.
 */
package com.velradex.all.smart.tools;

/**
 * The exit page's tiles when no exit-ads cache exists yet (placeholder names and store links).
 */
public class Constants {
    public static String[] app_names = {"App 1", "App 2", "App 3", "App 4", "App 5", "App 6"};
    /**
     * Each entry is a market: URI for the name at the same index in app_names, so a new name needs
     * a link at that index.
     */
    public static String[] app_links = {
            "market://details?id=com.example.app1",
            "market://details?id=com.example.app2",
            "market://details?id=com.example.app3",
            "market://details?id=com.example.app4",
            "market://details?id=com.example.app5",
            "market://details?id=com.example.app6"};
}
