package com.pribelio.fontsdk.callback;

/**
 * Handed to FontService.installFont by the app.
 */
public interface FontInstallListener {
}
