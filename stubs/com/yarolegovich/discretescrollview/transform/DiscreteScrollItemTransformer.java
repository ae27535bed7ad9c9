// Stand-in for DiscreteScrollView's item transformer (com.yarolegovich:discrete-scrollview, served by no registry here).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: 0 for the centred item, -1..1 for those beside it. */
    void transformItem(View item, float position);
}
