package app.adapters;

import android.content.Context;

import app.vod.Channel;

import java.util.List;

/**
 * The favourite channels grid: the cards, the tap and the favourite toggle of ChannelAdapter.
 */
public class FavoriteChannelAdapter extends ChannelAdapter {

    public FavoriteChannelAdapter(Context context, List<Channel> list) {
        super(context, list);
    }

    public void setFavorites(List<Channel> list) {
        setChannels(list);
    }
}
