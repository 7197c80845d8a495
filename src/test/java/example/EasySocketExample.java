/*
 * Runnable example: starting a context over both packages lets the refresh starter find the
 * handlers below and serve them, one per transport.
 */
package example;

import com.melneren.easy.socket.annotations.SocketHandler;
import com.melneren.easy.socket.annotations.SocketHandler.MsgType;
import com.melneren.easy.socket.defaults.DefaultMsgHandler;
import com.melneren.easy.socket.interfaces.IMsgHandler;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 示例: 每种MsgType一个大写应答处理器(端口9001-9005), 以及一个默认处理器(端口9006)
 */
public class EasySocketExample {

    public static void main(String[] args) {
        // The context is never closed, so the server threads keep the program running.
        new AnnotationConfigApplicationContext("com.melneren", "example");
    }

    static class Upper implements IMsgHandler<String> {
        @Override
        public String doHandle(String data) {
            return data.toUpperCase();
        }
    }

    @SocketHandler(port = 9001, type = MsgType.ATM, todo = "AIO TCP 大写应答")
    static class AtmHandler extends Upper {
    }

    @SocketHandler(port = 9002, type = MsgType.BTM, todo = "BIO TCP 大写应答")
    static class BtmHandler extends Upper {
    }

    @SocketHandler(port = 9003, type = MsgType.BUM, todo = "BIO UDP 大写应答")
    static class BumHandler extends Upper {
    }

    @SocketHandler(port = 9004, type = MsgType.NTM, todo = "NIO TCP 大写应答")
    static class NtmHandler extends Upper {
    }

    @SocketHandler(port = 9005, type = MsgType.NUM, todo = "NIO UDP 大写应答")
    static class NumHandler extends Upper {
    }

    /**
     * Uses DefaultMsgHandler, which the tests show only logs the data and sends no reply.
     */
    @SocketHandler(port = 9006, type = MsgType.BTM, todo = "默认处理器: 只记录收到的数据")
    static class LogHandler extends DefaultMsgHandler {
    }
}
