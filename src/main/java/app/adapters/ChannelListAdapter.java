package app.adapters;

import android.content.Context;

import app.main.LiveChannelsFragment;
import app.main.LoadingViews;
import app.vod.Channel;

import java.util.List;

/**
 * The adult channel grid of LoadingViews: the cards and the tap of ChannelAdapter (links from the
 * server, then the PIN asked for category "7").
 */
public class ChannelListAdapter extends ChannelAdapter {

    public ChannelListAdapter(Context context, List<Channel> list) {
        super(context, list);
        // ChannelAdapter's tap shows and hides the live screen's loading bar; here it is the bar of
        // LoadingViews, which is set before this adapter is made.
        LiveChannelsFragment.mainLoadingBar = LoadingViews.progressBar;
    }
}
