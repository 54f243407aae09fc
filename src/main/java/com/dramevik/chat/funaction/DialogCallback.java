/*
 * Declares two no-argument callbacks, onMalF and onFamale, that an implementer must provide.
 */
package com.dramevik.chat.funaction;

public interface DialogCallback {

    void onMalF();

    void onFamale();

}
