/*
 * Hooks provider creation, which runs during app startup, to discover and run startup initializers
 * before the file provider sets itself up.
 */
package com.teldetro.gamesdk.service;

import androidx.core.content.FileProvider;

import com.teldetro.gamesdk.startup.AppInitializer;

/**
 * 重写fileProvider，自定义拉起SDK
 */
public class NofFileProvider extends FileProvider {

    @Override public boolean onCreate() {
        AppInitializer.discoverAndInitialize(getContext());
        return super.onCreate();
    }
}
