/*
 * Drawer screen titled Wallet that places a single wallet fragment in its content area, using the
 * layout id from getContentLayoutId. onCreate calls super first, then sets the title, then adds
 * the fragment.
 */
package com.draledor.londoncab.ui.wallet;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class WalletActivity extends BaseDrawerActivity {

    private void addWalletFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        String tag = "WalletFragment";
        // The tag lookup finds a fragment the manager already holds, such as one restored after
        // the activity was recreated. A new one is added only when none exists, so copies are
        // never stacked.
        WalletFragment walletFragment = (WalletFragment) fragmentManager.findFragmentByTag(tag);

        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(ViewIds.layout_walletFragment, walletFragment, tag);
            ft.commit();
        }
    }

    @Override
    public String getScreenName() {
        return "Wallet";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_wallet;
    }

    @Override
    protected int getDrawerIndex() {
        return 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Wallet");
        addWalletFragment();
    }


}
