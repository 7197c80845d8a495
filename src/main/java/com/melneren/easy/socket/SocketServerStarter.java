/*
 * Starts one network server for each Spring bean marked @SocketHandler, once the application
 * context has refreshed. doOnRefreshed picks out each enabled handler and runs serve on its own
 * named thread. serve sizes a receive buffer from the annotation and dispatches on its type to one
 * of five endless loops: AIO TCP, BIO TCP, BIO UDP, NIO TCP or NIO UDP. Each loop passes every
 * chunk of received bytes through handle. handle decodes the chunk as UTF-8, asks the handler for
 * a String, and encodes any answer to UTF-8 to send back to the same peer.
 */
package com.melneren.easy.socket;

import com.melneren.easy.socket.annotations.SocketHandler;
import com.melneren.easy.socket.interfaces.IMsgHandler;
import com.melneren.easysocket.refresh.annotations.ApplicationRefreshedBean;
import com.melneren.easysocket.refresh.interfaces.IHandlerOnRefreshed;
import com.melneren.easysocket.utils.Console;
import com.melneren.easysocket.utils.MapWrapper;
import com.melneren.easysocket.utils.SpringUtils;
import com.melneren.easysocket.utils.ThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

import org.springframework.context.ApplicationContext;

/**
 * Socket服务启动器: 为每个开启的@SocketHandler处理器在其端口上启动对应类型的服务
 */
@ApplicationRefreshedBean(todo = "系统刷新时启动Socket服务")
public class SocketServerStarter implements IHandlerOnRefreshed {

    @Override
    public void doOnRefreshed(ApplicationContext applicationContext) throws Exception {
        MapWrapper beans = SpringUtils.getBeansByAnnotation(SocketHandler.class);
        // The annotation is read through the context by bean name rather than from the handler
        // object, so Spring's annotation lookup on the bean applies.
        for (String beanName : beans.getKey()) {
            IMsgHandler<String> handler = beans.get(beanName);
            SocketHandler config = applicationContext.findAnnotationOnBean(beanName, SocketHandler.class);
            // Both switches must be on, the annotation's isOpen attribute and the handler's own
            // isOpen(); the tests check that either one alone keeps the port closed. The server
            // thread is registered under the bean name, so ThreadManager.isAlive(beanName) reports
            // whether it is running.
            if (config.isOpen() && handler.isOpen())
                ThreadManager.execute(new Thread(() -> serve(beanName, config, handler)), beanName);
        }
    }

    private static void serve(String name, SocketHandler config, IMsgHandler<String> handler) {
        // The annotation size is in kilobytes, e.g. size 2 gives a 2048-byte buffer. One read or
        // datagram is never handed over larger than this.
        int size = (int) (config.size() * 1024);
        try {
            // Every branch loops forever, so serve only returns after an exception, for example a
            // port already in use.
            switch (config.type()) {
                case ATM -> aioTcp(config.port(), size, handler);
                case BTM -> bioTcp(name, config.port(), size, handler);
                case BUM -> bioUdp(config.port(), size, handler);
                case NTM -> nioTcp(config.port(), size, handler);
                case NUM -> nioUdp(config.port(), size, handler);
            }
        } catch (Exception e) {
            // The failure is only logged and the thread ends; the server is not restarted.
            Console.log("Socket服务异常 -> " + name + ":" + config.port() + " " + e);
        }
    }

    /**
     * 处理一次收到的数据, 返回需回复的数据(无回复为null)
     */
    private static ByteBuffer handle(IMsgHandler<String> handler, ByteBuffer data) {
        try {
            // Only the buffer's remaining bytes are decoded, so callers must flip or wrap it to
            // the received length first.
            String result = handler.doHandle(StandardCharsets.UTF_8.decode(data).toString());
            return result == null ? null : ByteBuffer.wrap(result.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Console.log("消息处理异常 -> " + e);
            // Swallowing the error keeps the connection or socket loop alive after a handler
            // throws, and means no reply is sent for that message.
            return null;
        }
    }

    /**
     * AIO TCP
     */
    private static void aioTcp(int port, int size, IMsgHandler<String> handler) throws Exception {
        AsynchronousServerSocketChannel server = AsynchronousServerSocketChannel.open().bind(new InetSocketAddress(port));
        while (true) {
            // Accepting blocks this thread for each client, while reads complete on the channel
            // group's threads.
            AsynchronousSocketChannel client = server.accept().get();
            ByteBuffer buffer = ByteBuffer.allocate(size);
            // Each client gets its own buffer and callback. The callback re-arms the read only
            // after replying, so reads for one client never overlap.
            client.read(buffer, null, new CompletionHandler<Integer, Void>() {
                @Override
                public void completed(Integer length, Void nothing) {
                    try {
                        // -1 means the peer closed its side.
                        if (length == -1) {
                            client.close();
                            return;
                        }
                        ByteBuffer reply = handle(handler, buffer.flip());
                        // A single write may send only part of the reply, so it repeats, waiting
                        // each time, until nothing remains.
                        while (reply != null && reply.hasRemaining())
                            client.write(reply).get();
                        // clear() resets the buffer that flip() narrowed, so the next read starts
                        // at position 0 with full capacity.
                        client.read(buffer.clear(), null, this);
                    } catch (Exception e) {
                        // Routing local errors through failed logs them and closes the client the
                        // same way as a failed read.
                        failed(e, null);
                    }
                }

                @Override
                public void failed(Throwable e, Void nothing) {
                    Console.log("连接异常 -> " + e);
                    try {
                        client.close();
                    } catch (IOException ignored) {
                    }
                }
            });
        }
    }

    /**
     * BIO TCP: 每个连接一个线程
     */
    private static void bioTcp(String name, int port, int size, IMsgHandler<String> handler) throws IOException {
        ServerSocket server = new ServerSocket(port);
        while (true) {
            Socket socket = server.accept();
            // Each connection gets a thread named after the bean plus the remote address.
            // try-with-resources closes the socket when the peer ends the stream or an IOException
            // occurs.
            ThreadManager.execute(new Thread(() -> {
                try (socket) {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[size];
                    for (int length; (length = in.read(buffer)) != -1; ) {
                        // The byte array is reused, so only the first length bytes belong to this
                        // read.
                        ByteBuffer reply = handle(handler, ByteBuffer.wrap(buffer, 0, length));
                        if (reply != null)
                            socket.getOutputStream().write(reply.array());
                    }
                } catch (IOException e) {
                    Console.log("连接异常 -> " + e);
                }
            }), name + socket.getRemoteSocketAddress());
        }
    }

    /**
     * BIO UDP
     */
    private static void bioUdp(int port, int size, IMsgHandler<String> handler) throws IOException {
        DatagramSocket socket = new DatagramSocket(port);
        byte[] buffer = new byte[size];
        while (true) {
            // A new packet is made on each pass because receive shrinks a packet's length to the
            // last datagram's size. Datagrams larger than size are cut short.
            DatagramPacket packet = new DatagramPacket(buffer, size);
            socket.receive(packet);
            ByteBuffer reply = handle(handler, ByteBuffer.wrap(buffer, 0, packet.getLength()));
            if (reply != null)
                socket.send(new DatagramPacket(reply.array(), reply.limit(), packet.getSocketAddress()));
        }
    }

    /**
     * NIO TCP: 一个Selector管理监听通道与所有连接
     */
    private static void nioTcp(int port, int size, IMsgHandler<String> handler) throws IOException {
        Selector selector = Selector.open();
        ServerSocketChannel server = ServerSocketChannel.open();
        // Only the listening channel starts registered, for accepts. Each accepted client is added
        // below for reads, so one thread serves them all.
        server.bind(new InetSocketAddress(port)).configureBlocking(false).register(selector, SelectionKey.OP_ACCEPT);
        // A single buffer is shared by all clients. This works because each read is fully handled
        // before the next key is looked at.
        ByteBuffer buffer = ByteBuffer.allocate(size);
        while (true) {
            selector.select();
            for (SelectionKey key : selector.selectedKeys()) {
                if (key.isAcceptable()) {
                    SocketChannel client = server.accept();
                    // A non-blocking accept returns null when no connection is pending.
                    if (client != null)
                        client.configureBlocking(false).register(selector, SelectionKey.OP_READ);
                    continue;
                }
                SocketChannel client = (SocketChannel) key.channel();
                try {
                    // Any key other than the acceptor's is a client that is ready to read. -1
                    // means end of stream, and closing the channel also cancels its key.
                    if (client.read(buffer.clear()) == -1) {
                        client.close();
                        continue;
                    }
                    ByteBuffer reply = handle(handler, buffer.flip());
                    // The non-blocking write may send only part of the reply, so it is repeated
                    // until the buffer is empty.
                    while (reply != null && reply.hasRemaining())
                        client.write(reply);
                } catch (IOException e) {
                    Console.log("连接异常 -> " + e);
                    client.close();
                }
            }
            // The selector never removes handled keys from the selected set by itself. Without
            // this clear they would be handled again after the next select.
            selector.selectedKeys().clear();
        }
    }

    /**
     * NIO UDP
     */
    private static void nioUdp(int port, int size, IMsgHandler<String> handler) throws IOException {
        Selector selector = Selector.open();
        DatagramChannel channel = DatagramChannel.open();
        channel.bind(new InetSocketAddress(port)).configureBlocking(false).register(selector, SelectionKey.OP_READ);
        ByteBuffer buffer = ByteBuffer.allocate(size);
        while (true) {
            selector.select();
            // Only the one datagram channel is registered, so the selected keys can be cleared at
            // once without looking at them.
            selector.selectedKeys().clear();
            // receive returns null when no datagram is waiting. A datagram longer than the buffer
            // has its excess discarded.
            SocketAddress sender = channel.receive(buffer.clear());
            ByteBuffer reply = sender == null ? null : handle(handler, buffer.flip());
            if (reply != null)
                channel.send(reply, sender);
        }
    }
}
