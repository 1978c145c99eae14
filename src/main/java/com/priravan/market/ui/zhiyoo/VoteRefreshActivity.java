/*
 * Base activity that forwards results from other screens to the vote adapter a subclass supplies.
 * Request 3841 updates one vote from the TID and choiceID extras, and 3843 refreshes everything.
 */
package com.priravan.market.ui.zhiyoo;

import android.content.Intent;

import com.priravan.market.ui.ActionBarActivity;

import unnamed.AdapterListener;
import unnamed.HolderProvider;

public abstract class VoteRefreshActivity extends ActionBarActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are used. Missing extras arrive as -1, and a null adapter
            // skips the update.
            if (requestCode == 3841 && data != null) {
                if (getVoteAdapter() != null)
                    getVoteAdapter().onVoteChanged(data.getLongExtra("TID", -1),
                            data.getIntExtra("choiceID", -1), null);
            } else if (requestCode == 3843) {
                if (getVoteAdapter() != null)
                    getVoteAdapter().refreshAll();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract AdapterListener getVoteAdapter();


    public interface VoteAdapterProvider {
        HolderProvider getVoteAdapter();
    }
}
