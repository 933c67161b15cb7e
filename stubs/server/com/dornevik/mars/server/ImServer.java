// The stand-in IM server (not the real service): the app's IM connection on this machine, line-JSON over TCP or WebSocket.
package com.dornevik.mars.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1:port. A connection that starts with "GET " is a WebSocket (one JSON frame per
 * text message; ping answered with pong); any other is the app's TCP framing: one JSON object per
 * line, "\n" or "\r\n". What is answered: {@link ImConversations}. The app reaches it through the
 * system property mars.im.server = {@link #address()} (zanim ImServerOverride; WebSocket:
 * mars.im.ws = {@link #wsUrl()}).
 * <pre>
 *   StandInServer http = StandInServer.start(0);
 *   ImServer im = ImServer.start(0, http);          // shares users, tokens and conversation ids
 *   System.setProperty("mars.server", http.baseUrl());
 *   System.setProperty("mars.im.server", im.address());
 *   ...
 *   im.stop();
 * </pre>
 * From a shell: java -cp &lt;test classes + gson&gt; com.dornevik.mars.server.ImServer [port] [data folder].
 */
public final class ImServer {

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final ImConversations conversations;
    private final ExecutorService executor;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    private ImServer(ServerSocket server, ImConversations conversations) {
        this.server = server;
        this.conversations = conversations;
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stand-in-im-server");
            t.setDaemon(true);
            return t;
        });
        executor.submit(this::acceptLoop);
    }

    /** Own data and state (the seeded users' tokens sign in); port 0 = a free port. */
    public static ImServer start(int port) throws IOException {
        Data data = new Data(Data.locate());
        return start(port, data, new State(data));
    }

    /** Shares the HTTP stand-in's data and state: tokens it issued sign in, its conversation ids are served. */
    public static ImServer start(int port, StandInServer http) throws IOException {
        return start(port, http.data(), http.state());
    }

    public static ImServer start(int port, Data data, State state) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        ImServer im = new ImServer(socket, new ImConversations(data, state));
        state.imSignOut = im::signOut;
        return im;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** host:port, the value of mars.im.server. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** The value of mars.im.ws. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + port() + "/";
    }

    public ImConversations conversations() {
        return conversations;
    }

    /** Sends an event push (reqType 100) to the connections bound to bizType; how many were reached. */
    public int pushEvent(String bizType, String eventType, String content) {
        List<ImConversations.Out> outs = conversations.eventPush(bizType, eventType, content);
        write(outs);
        return outs.size();
    }

    /** The shop invites the conversation's buyer to rate it (an "evaluation" message); how many connections were reached. */
    public int inviteEvaluation(String conversationId) {
        List<ImConversations.Out> outs = conversations.inviteEvaluation(conversationId);
        write(outs);
        return outs.size();
    }

    /** Kicks every connection of a buyer (user id) or agent (admin id) offline (reqType 9); how many. */
    public int kick(String adminId, String reason) {
        List<ImConversations.Out> outs = conversations.kick(adminId, reason);
        write(outs);
        return outs.size();
    }

    /** Ends a buyer's IM sessions (the IM logout over HTTP): its connections are signed out and closed. */
    void signOut(long userId) {
        for (ImConversations.Peer p : conversations.signOut(userId)) {
            p.close();
        }
    }

    /** The next message send (reqType 4 and the other sends) is answered with status 1 and this reason. */
    public void refuseNextSend(String reason) {
        conversations.refuseNextSend(reason);
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing
        }
        for (Socket s : sockets) {
            closeQuietly(s);
        }
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                executor.submit(() -> serve(s));
            } catch (IOException e) {
                if (running) {
                    System.err.println("[stand-in IM server] accept failed: " + e);
                }
            }
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void write(List<ImConversations.Out> outs) {
        for (ImConversations.Out o : outs) {
            o.to.send(o.frame);
            if (o.closeAfter) {
                o.to.close();
            }
        }
    }

    private void serve(Socket socket) {
        ImConversations.Peer peer = null;
        try {
            socket.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            in.mark(4);
            byte[] head = new byte[4];
            int n = 0;
            while (n < 4) {
                int r = in.read(head, n, 4 - n);
                if (r < 0) {
                    return;
                }
                n += r;
            }
            in.reset();
            if ("GET ".equals(new String(head, StandardCharsets.US_ASCII))) {
                WsPeer ws = new WsPeer(socket, out);
                peer = ws;
                if (!ws.handshake(in)) {
                    return;
                }
                conversations.add(peer);
                String text;
                while ((text = ws.read(in)) != null) {
                    if (!text.trim().isEmpty()) {
                        write(conversations.handle(peer, text));
                    }
                }
            } else {
                peer = new LinePeer(socket, out);
                conversations.add(peer);
                String line;
                while ((line = readLine(in)) != null) {
                    if (!line.trim().isEmpty()) {
                        write(conversations.handle(peer, line));
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (peer != null) {
                conversations.remove(peer);
            }
            sockets.remove(socket);
            closeQuietly(socket);
        }
    }

    /** A UTF-8 line without its "\n" / "\r\n"; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private abstract static class SocketPeer extends ImConversations.Peer {
        final Socket socket;
        final OutputStream out;

        SocketPeer(Socket socket, OutputStream out) {
            this.socket = socket;
            this.out = out;
        }

        @Override
        void close() {
            closeQuietly(socket);
        }
    }

    /** The TCP framing: one JSON object per line. */
    private static final class LinePeer extends SocketPeer {

        LinePeer(Socket socket, OutputStream out) {
            super(socket, out);
        }

        @Override
        void send(String frame) {
            synchronized (out) {
                try {
                    out.write((frame + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }
    }

    /** RFC 6455 server side: unmasked frames out, masked frames in, text messages, ping / pong, close. */
    private static final class WsPeer extends SocketPeer {

        WsPeer(Socket socket, OutputStream out) {
            super(socket, out);
        }

        boolean handshake(InputStream in) throws IOException {
            String key = null;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && "sec-websocket-key".equals(line.substring(0, colon).trim().toLowerCase(Locale.ROOT))) {
                    key = line.substring(colon + 1).trim();
                }
            }
            synchronized (out) {
                if (key == null) {
                    out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    return false;
                }
                String accept;
                try {
                    accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                            .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
                } catch (NoSuchAlgorithmException e) {
                    throw new IOException(e);
                }
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            return true;
        }

        private static byte[] readN(InputStream in, long length) throws IOException {
            if (length > 16 * 1024 * 1024) {
                throw new IOException("frame too large");
            }
            byte[] b = new byte[(int) length];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) {
                    throw new IOException("end of stream in frame");
                }
                n += r;
            }
            return b;
        }

        /** The next text message (pings answered, fragments joined); null when the peer closes. */
        String read(InputStream in) throws IOException {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return null;
                }
                int opcode = b0 & 0x0f;
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = ((in.read() & 0xff) << 8) | (in.read() & 0xff);
                } else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) {
                        length = (length << 8) | (in.read() & 0xff);
                    }
                }
                byte[] mask = (b1 & 0x80) != 0 ? readN(in, 4) : null;
                byte[] payload = readN(in, length);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                if (opcode == 0x8) {
                    frame(0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    return null;
                } else if (opcode == 0x9) {
                    frame(0xA, payload);
                } else if (opcode == 0x1 || opcode == 0x0 || opcode == 0x2) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        return new String(message.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
            }
        }

        private void frame(int opcode, byte[] payload) {
            synchronized (out) {
                try {
                    out.write(0x80 | opcode);
                    if (payload.length < 126) {
                        out.write(payload.length);
                    } else if (payload.length < 65536) {
                        out.write(126);
                        out.write(payload.length >>> 8);
                        out.write(payload.length & 0xff);
                    } else {
                        out.write(127);
                        for (int i = 7; i >= 0; i--) {
                            out.write(i >= 4 ? 0 : (payload.length >>> (8 * i)) & 0xff);
                        }
                    }
                    out.write(payload);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        @Override
        void send(String frame) {
            frame(0x1, frame.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 17079;
        ImServer im;
        if (args.length > 1) {
            Data data = new Data(new File(args[1]));
            im = start(port, data, new State(data));
        } else {
            im = start(port);
        }
        System.out.println("stand-in IM server at " + im.address() + "; point the app at it with -Dmars.im.server="
                + im.address() + " (WebSocket: -Dmars.im.ws=" + im.wsUrl() + ")");
        Thread.currentThread().join();
    }
}
