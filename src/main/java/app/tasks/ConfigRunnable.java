/*
 * Holds the arguments of one of two deferred calls so they can run later on whatever executes this
 * Runnable. Kind 0 forwards an index, two view groups and a p7 to y7_2.a. Kind 1 reports a load
 * event to the analytics collector of a player source. Each constructor fixes kind, and run casts
 * the untyped fields back to the types that constructor took.
 */
package app.tasks;

import android.util.Pair;
import android.view.ViewGroup;

import analytics.AnalyticsCollector;

import com.inmobi.media.p7;
import com.inmobi.media.y7_2;

import media.Listener;

import mediasource.MediaItem;
import mediasource.Options;

import player.PlayerSource;

public final class ConfigRunnable implements Runnable {

    public final int kind;
    public final Object source;
    public final int index;
    public final Object container;
    public final Object group;
    public final Object extra;

    /**
     * Kind 1: container must be a Pair of an Integer and a MediaItem, because run unpacks it into
     * the first two arguments of onLoadEvent. This index becomes the last argument.
     */
    public ConfigRunnable(PlayerSource source, Pair container, Options group, Listener extra, int index) {
        super();
        this.kind = 1;
        this.source = source;
        this.container = container;
        this.group = group;
        this.extra = extra;
        this.index = index;
    }

    public ConfigRunnable(y7_2 owner, int index, ViewGroup container, ViewGroup group, p7 extra) {
        super();
        this.kind = 0;
        this.source = owner;
        this.index = index;
        this.container = container;
        this.group = group;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                y7_2.a((y7_2)this.source, this.index, (ViewGroup)this.container, (ViewGroup)this.group, (p7)this.extra);
                return;
        }
        AnalyticsCollector collector = (AnalyticsCollector)((PlayerSource)this.source).player.analytics;
        Pair pair = (Pair)this.container;
        collector.onLoadEvent(((Integer)pair.first), (MediaItem)pair.second, (Options)this.group, (Listener)this.extra, this.index);
    }
}
