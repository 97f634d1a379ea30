// Stand-in for LoadSir 1.3.x (com.kingja.loadsir.callback.SuccessCallback): the target's own content.
package com.kingja.loadsir.callback;

/**
 * Stands for the registered target itself; showing it shows the content again.
 */
public class SuccessCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }
}
