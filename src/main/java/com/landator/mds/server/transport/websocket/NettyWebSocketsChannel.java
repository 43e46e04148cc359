/*
 * Adapts a Netty channel to WsChannel by wrapping outgoing text in WebSocket text frames and
 * sending a close frame before closing. Equality and hash code delegate to the wrapped channel, so
 * two wrappers of one connection act as the same key.
 */
package com.landator.mds.server.transport.websocket;

import com.google.common.base.Preconditions;
import com.landator.mds.transport.websocket.WsChannel;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;

public class NettyWebSocketsChannel implements WsChannel {

    private final Channel channel;

    public NettyWebSocketsChannel(Channel channel) {
        Preconditions.checkNotNull(channel);

        this.channel = channel;
    }
    
	@Override
	public int getChannelId() {
		return channel.getId();
	}

	@Override
	public void send(String text) {
		// The write is not awaited, so this returns before the frame reaches the peer.
		channel.write(new TextWebSocketFrame(text));
	}

    @Override
    public void close() {
        try {
            // The close frame must finish writing before the channel closes, or it could be
            // dropped; any failure is printed and not rethrown.
            channel.write(new CloseWebSocketFrame()).syncUninterruptibly();
            channel.close().syncUninterruptibly();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return channel.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NettyWebSocketsChannel that = (NettyWebSocketsChannel) o;

        return channel.equals(that.channel);
    }

    @Override
    public int hashCode() {
        return channel.hashCode();
    }
}
