/*
 * Simple XML mapping for one outgoing web-socket message: a caller fills a Message through its
 * setters, wraps it in Messages and then in the request, and hands the request to the serializer.
 * The fields have no getters, so the serializer reads them directly through their annotations.
 */
package com.welriro.videocloudsdk.websocket;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request sent on a device's web socket, written by {@code WebSocketService.objectTOXML}:
 * {@code <request><messages><message><messageId/><clientId/><meta/><body/></message></messages></request>}.
 * Meta and body hold CDATA sections, e.g. meta {@code <![CDATA[START_PTT]]>}.
 */
@Root(name = "request")
class WebSocketRequest {

    @Element(name = "messages")
    private Messages messages;

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    public static class Messages {

        /**
         * Each request carries exactly one message element, because Messages holds a single
         * Message rather than a list.
         */
        @Element(name = "message")
        private Message message;

        public void setMessage(Message message) {
            this.message = message;
        }

        public static class Message {

            @Element(name = "messageId")
            private String messageId;

            /**
             * With required=false, a null client id is left out of the written XML; the other
             * three elements are required.
             */
            @Element(name = "clientId", required = false)
            private String clientId;

            @Element(name = "meta")
            private String meta;

            @Element(name = "body")
            private String body;

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public void setClientId(String clientId) {
                this.clientId = clientId;
            }

            public void setMeta(String meta) {
                this.meta = meta;
            }

            public void setBody(String body) {
                this.body = body;
            }
        }
    }
}
