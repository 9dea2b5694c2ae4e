/*
 * Marks an empty AppGlideModule with @GlideModule so Glide's annotation processor generates the
 * app's Glide API.
 */
package com.bralevia.matrubharti.common;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {}
