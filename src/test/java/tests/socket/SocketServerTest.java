/*
 * Integration tests for SocketServerStarter that start one real context with eight handler beans
 * on ports 39101 to 39108. A parameterized test talks to each transport in turn. It checks an
 * uppercase reply, then that a throwing message gets no answer yet leaves the server usable, then
 * that a multibyte UTF-8 message is answered correctly. Other tests check that either off switch
 * keeps a port closed, and that the default handler logs data without replying.
 */
package tests.socket;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melneren.easy.socket.annotations.SocketHandler;
import com.melneren.easy.socket.annotations.SocketHandler.MsgType;
import com.melneren.easy.socket.defaults.DefaultMsgHandler;
import com.melneren.easy.socket.interfaces.IMsgHandler;
import com.melneren.easysocket.utils.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class SocketServerTest {
    /**
     * Ports 39101 to 39105 carry the five transports and 39106 to 39108 the closed and default
     * cases.
     */
    static final int PORT = 39101;
    /**
     * Counts boom messages the handlers have received. Each run takes one permit to know the
     * exception has already happened.
     */
    static final Semaphore failures = new Semaphore(0);

    /** 大写应答, 收到boom时抛出异常 */
    static class Upper implements IMsgHandler<String> {
        @Override
        public String doHandle(String data) throws Exception {
            if (data.equals("boom")) {
                failures.release();
                throw new Exception("boom");
            }
            return data.toUpperCase();
        }
    }

    @SocketHandler(port = PORT, type = MsgType.ATM, todo = "测试")
    static class Atm extends Upper {
    }

    @SocketHandler(port = PORT + 1, type = MsgType.BTM, todo = "测试")
    static class Btm extends Upper {
    }

    @SocketHandler(port = PORT + 2, type = MsgType.BUM, todo = "测试")
    static class Bum extends Upper {
    }

    @SocketHandler(port = PORT + 3, type = MsgType.NTM, todo = "测试")
    static class Ntm extends Upper {
    }

    @SocketHandler(port = PORT + 4, type = MsgType.NUM, todo = "测试")
    static class Num extends Upper {
    }

    /**
     * Turned off by the annotation attribute.
     */
    @SocketHandler(port = PORT + 5, type = MsgType.BTM, todo = "测试", isOpen = false)
    static class ClosedByAnnotation extends Upper {
    }

    /**
     * Turned off by the handler's isOpen() override.
     */
    @SocketHandler(port = PORT + 6, type = MsgType.BTM, todo = "测试")
    static class ClosedByHandler extends Upper {
        @Override
        public boolean isOpen() {
            return false;
        }
    }

    @SocketHandler(port = PORT + 7, type = MsgType.BTM, todo = "测试")
    static class Default extends DefaultMsgHandler {
    }

    @BeforeAll
    static void start() {
        // The context is left open so the servers it starts stay up for every test in the class.
        new AnnotationConfigApplicationContext("com.melneren", "tests.socket");
    }

    @ParameterizedTest
    @EnumSource(MsgType.class)
    void eachTypeAnswersAndGoesOnAfterAnException(MsgType type) throws Exception {
        // This assumes the enum order matches the ports declared above. For example, NTM must have
        // ordinal 3 to reach 39104.
        int port = PORT + type.ordinal();
        if (type == MsgType.BUM || type == MsgType.NUM) {
            try (DatagramSocket client = new DatagramSocket()) {
                // A short timeout turns a lost or early datagram into SocketTimeoutException, an
                // IOException, so retry sends it again.
                client.setSoTimeout(200);
                InetSocketAddress server = new InetSocketAddress("127.0.0.1", port);
                assertEquals("A", retry(() -> askUdp(client, server, "a")));
                // Sent without askUdp because a failing message gets no reply to wait for.
                client.send(new DatagramPacket("boom".getBytes(UTF_8), 4, server));
                assertTrue(failures.tryAcquire(5, TimeUnit.SECONDS));
                // "éb" is three UTF-8 bytes and must come back as "ÉB", checking the encoding both
                // ways.
                assertEquals("ÉB", retry(() -> askUdp(client, server, "éb")));
            }
            return;
        }
        // Connecting is retried until the server thread has bound its port.
        try (Socket client = retry(() -> new Socket("127.0.0.1", port))) {
            client.setSoTimeout(5000);
            assertEquals("A", askTcp(client, "a"));
            // Waiting for the permit before the next send keeps "boom" and "éb" from arriving in
            // one TCP read.
            client.getOutputStream().write("boom".getBytes(UTF_8));
            assertTrue(failures.tryAcquire(5, TimeUnit.SECONDS));
            assertEquals("ÉB", askTcp(client, "éb"));
        }
    }

    @Test
    void closedHandlersOpenNoPort() {
        // These are the bean names Spring gives the nested classes, which the starter also uses as
        // thread names.
        for (String name : List.of("socketServerTest.ClosedByAnnotation", "socketServerTest.ClosedByHandler"))
            assertFalse(ThreadManager.isAlive(name));
        // Nothing listens on these ports, so the connection is refused.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", PORT + 5).close());
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", PORT + 6).close());
    }

    @Test
    void defaultHandlerLogsAndAnswersNothing() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, UTF_8));
        try (Socket client = retry(() -> new Socket("127.0.0.1", PORT + 7))) {
            client.setSoTimeout(5000);
            client.getOutputStream().write("hello".getBytes(UTF_8));
            // Ending the output lets the server's read return -1 and close. Reading -1 back then
            // shows no reply was ever written.
            client.shutdownOutput();
            assertEquals(-1, client.getInputStream().read());
        } finally {
            System.setErr(err);
        }
        // Checked after stderr is restored, using what the handler logged while the connection was
        // open.
        assertTrue(out.toString(UTF_8).contains("接收数据 -> hello"));
    }

    static String askTcp(Socket client, String message) throws IOException {
        client.getOutputStream().write(message.getBytes(UTF_8));
        byte[] buffer = new byte[64];
        // A single read of at most 64 bytes is enough for the short replies used here.
        return new String(buffer, 0, client.getInputStream().read(buffer), UTF_8);
    }

    static String askUdp(DatagramSocket client, InetSocketAddress server, String message) throws IOException {
        byte[] bytes = message.getBytes(UTF_8);
        client.send(new DatagramPacket(bytes, bytes.length, server));
        DatagramPacket reply = new DatagramPacket(new byte[64], 64);
        client.receive(reply);
        return new String(reply.getData(), 0, reply.getLength(), UTF_8);
    }

    /** 服务就绪前重试 */
    static <T> T retry(Callable<T> call) throws Exception {
        // Up to 51 attempts 100 ms apart, about 5 seconds, before the last IOException is
        // rethrown. Any other exception propagates at once.
        for (int i = 0; ; i++) {
            try {
                return call.call();
            } catch (IOException e) {
                if (i == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
    }
}
