/*
 * Accepts only names ending in ".meta", so a directory listing yields just the metadata files that
 * FontManager reads.
 */
package com.pribelio.fontsdk;

import java.io.File;
import java.io.FilenameFilter;

/**
 * font file filter.
 */
final class FontFileFilter implements FilenameFilter {

    FontFileFilter(FontManager manager) {
    }

    @Override
    public final boolean accept(File dir, String name) {

        if (name.endsWith(".meta")) {
            return true;
        }

        return false;
    }
}
