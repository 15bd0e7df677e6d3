/*
 * Empty annotated module that lets Glide generate its application-level API.
 */
package com.elrero.core.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
@SuppressWarnings("unused")
public final class EmailAppGlideModule extends AppGlideModule {
}
