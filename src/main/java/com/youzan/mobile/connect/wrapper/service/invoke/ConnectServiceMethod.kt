/*
 * Turns a call on a reflected service method into a request sent over a WsCoreConnection, and
 * returns a stream of the reply that answers it. execute builds a Request from the method's
 * @Command annotation and its @Kdt and @UserId arguments, serializes it with the Gson taken from
 * the message adapter, and sends it. It then reads incoming messages and keeps those whose reqId
 * and reqType match the request. A success status is parsed into the Observable's type argument,
 * and any other status becomes a ConnectException. streamAdapter turns the result into the
 * method's return value.
 */
package com.youzan.mobile.connect.wrapper.service.invoke

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import com.youzan.mobile.connect.base.ConnectException
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.base.annotation.Command
import com.youzan.mobile.connect.base.annotation.Kdt
import com.youzan.mobile.connect.base.annotation.UserId
import com.youzan.mobile.connect.base.model.Request
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.wrapper.api.UuidUtils
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.tracking.ConnectAnalytics
import com.youzan.mobile.connect.wscore.socket.ConnectionMessage
import com.youzan.mobile.connect.wscore.api.MessageAdapter
import com.youzan.mobile.connect.wscore.api.StreamAdapter
import com.youzan.mobile.connect.wscore.connection.WsCoreConnection
import com.youzan.mobile.connect.wscore.core.service.ServiceMethod
import com.youzan.mobile.connect.wscore.impl.messageadapter.GsonMessageAdapter
import com.youzan.mobile.connect.wscore.utils.getRawType
import com.youzan.mobile.connect.wscore.utils.toObservableStream
import com.youzan.mobile.connect.wscore.utils.toStream
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import org.json.JSONObject

/**
 * Holds no mutable state, so each execute call builds its own request, id and response stream.
 */
internal class ConnectServiceMethod(
        private val method: Method,
        private val connection: WsCoreConnection,
        private val messageAdapter: MessageAdapter<Any>,
        private val streamAdapter: StreamAdapter<Any, Any>
) : ServiceMethod() {

    private val tag = "ConnectServiceMethod"

    override fun execute(os: Array<Any?>?): Any {
        // messageAdapter must be a GsonMessageAdapter, or this cast throws ClassCastException
        // before anything is sent.
        val gson = (messageAdapter as GsonMessageAdapter<Any>).gson

        // A new id for every call; RequestMatcher uses it to pick this call's reply out of all
        // traffic on the connection.
        val reqId = UuidUtils.randomUuid()
        val request = buildRequest(os, reqId)
        val requestText = gson.toJson(request)
        val message = ConnectionMessage.TextMessage(requestText)

        val success = connection.send(message)
        ConnectLog.info(tag, "message send success = $success"
                + "\nmessage request type: " + ProtocolConstants.describeReqType(request.reqType)
                + " \nmessage: $message"
        )

        // When the send fails, this error Observable is returned as it is, without subscribing to
        // messages or going through streamAdapter.
        if (!success) {
            return Observable.error<Any?>(Throwable("连接失败，请检查您的网络"))
        }

        // defer postpones observeMessages until the result is subscribed, and calls it again for
        // each subscriber.
        val response = Flowable.defer { connection.observeMessages() }
        // Each incoming message is parsed into a Response, dropped unless it answers this request,
        // then mapped to a parsed body or a thrown ConnectException.
        val responseWithException = response
                .map(ResponseMapper(gson))
                .filter(RequestMatcher(request))
                .map { message ->
                    ConnectLog.info(tag, "server response: $message\n\n\n  ")
                    val code = message.status
                    try {
                        when (code) {
                            ProtocolConstants.ErrorCodes.codeSuccess -> {
                                // Uses the declared return type: for Observable<Foo>, the body is
                                // parsed as Foo.
                                val responseType = resolveResponseType()
                                val adapter = gson.getAdapter(responseType)
                                // Only the success branch requires a body; an empty body is
                                // reported as codeEmptyResponse, not as a parse failure.
                                if (TextUtils.isEmpty(message.body)) {
                                    throw ConnectException(ProtocolConstants.ErrorCodes.codeEmptyResponse,
                                            ProtocolConstants.ErrorMessages.
                                                    getErrorMessage(ProtocolConstants.ErrorCodes.codeEmptyResponse))
                                }
                                adapter.fromJson(message.body)
                            }
                            // These two codes accept an empty body and give an empty message.
                            ProtocolConstants.ErrorCodes.codeUserOffline,
                            ProtocolConstants.ErrorCodes.codeServerKickOffline -> {
                                if (TextUtils.isEmpty(message.body)) {
                                    throw ConnectException(code, "")
                                } else {
                                    val body = JSONObject(message.body)
                                    // A body of {"msg":"kicked"} gives ConnectException(code,
                                    // "kicked"); without "msg" the message is "".
                                    throw ConnectException(code, if (body.has("msg")) body["msg"] as String else "")
                                }
                            }
                            else -> {
                                val body = JSONObject(message.body)
                                throw ConnectException(code, if (body.has("msg")) body["msg"] as String else "")
                            }
                        }
                    } catch (e: ConnectException) {
                        throw e
                    } catch (e: MalformedJsonException) {
                        ConnectAnalytics.trackReceiverMessageError(e.message, message.body)
                        ConnectLog.error(tag, "gson convert produce MalformedJsonException, $message", e)
                        throw ConnectException(ProtocolConstants.ErrorCodes.codeIoError)

                    } catch (e: IllegalStateException) {
                        ConnectAnalytics.trackReceiverMessageError(e.message, message.body)
                        ConnectLog.error(tag, "gson convert produce IllegalStateException, $message", e)
                        throw ConnectException(ProtocolConstants.ErrorCodes.codeIoError)
                    } catch (e: IOException) {
                        ConnectAnalytics.trackReceiverMessageError(e.message, message.body)
                        ConnectLog.error(tag, "gson convert produce IOException, $message", e)
                        throw ConnectException(ProtocolConstants.ErrorCodes.codeIoError)
                    }
                }
        // The filtered Flowable is converted by the toStream and toObservableStream helpers, and
        // streamAdapter then produces the object returned to the caller.
        return streamAdapter.adapt(responseWithException.toStream().toObservableStream())
    }

    /**
     * Expects every connection message to be a TextMessage; any other kind fails the cast, which
     * ends the stream with an error.
     */
    private class ResponseMapper(private val gson: Gson) : Function<ConnectionMessage, Response> {
        override fun apply(t: ConnectionMessage): Response {
            return gson.fromJson(
                    (t as ConnectionMessage.TextMessage).text,
                    Response::class.java)
        }
    }

    /**
     * Both fields must match, so a reply with the right reqId but another reqType is ignored.
     */
    private class RequestMatcher(private val request: Request) : Predicate<Response> {
        override fun test(it: Response): Boolean {
            return it.reqId == request.reqId
                    && it.reqType == request.reqType
        }
    }

    private fun buildRequest(
            os: Array<Any?>?,
            reqId: String
    ): Request {
        // 0 means no @Command was found; a found type is never replaced by 0.
        var reqType = 0
        method.annotations.forEach {
            // other annotations on the method must not reset a found @RequestType
            val type = getRequestType(it)
            if (type != 0) {
                reqType = type
            }
        }

        // Parameters are resolved before reqType is checked, so a missing parameter annotation is
        // reported before a missing @Command.
        val (requestChannel, body) = resolveParameters(method.parameterAnnotations, os)

        if (reqType == 0) {
            throw IllegalArgumentException("@RequestType value cannot be omit")
        }
        return Request(
                ProtocolConstants.protocolVersion,
                reqType,
                reqId,
                requestChannel,
                body
        )
    }

    private fun getRequestType(it: Annotation): Int {
        return when (it) {
            is Command -> it.type
            else -> 0
        }
    }

    private fun resolveParameters(
            annotations: Array<Array<Annotation>>,
            os: Array<Any?>?
    ): RequestParameters {
        /*<Channel><Body>*/
        var requestChannel: String? = null
        var body: String? = null
        // With null arguments (a method without parameters), both values stay null and the channel
        // check below throws.
        if (os != null) {
            annotations.forEachIndexed { index, parameterAnnotations ->
                parameterAnnotations.forEach { annotation ->
                    when (annotation) {
                        is Kdt -> {
                            // If several parameters carry the same annotation, the last one wins;
                            // a null argument counts as missing.
                            requestChannel = os[index] as String?
                        }
                        is UserId -> {
                            body = os[index] as String?
                        }
                    }
                }
            }
        }

        if (requestChannel == null)
            throw IllegalArgumentException("@Channel annotation cannot be omitted".toString())
        if (body == null)
            throw IllegalArgumentException("@Body annotation cannot be omitted".toString())

        return RequestParameters(requestChannel as String, body as String)
    }

    /**
     * Observable<List<Foo>> gives List<Foo>, and Observable<? extends Foo> gives Foo through the
     * wildcard's upper bound.
     */
    private fun resolveResponseType(): TypeToken<*> {
        val returnType: Type = method.genericReturnType
        if (returnType.getRawType() != Observable::class.java) {
            throw IllegalArgumentException("return type must be io.reactivex.Observable")
        }
        // A raw Observable return type is not a ParameterizedType, so this cast throws.
        val t = (returnType as ParameterizedType)
                .actualTypeArguments[0]
        return if (t is WildcardType) {
            TypeToken.get(t.upperBounds[0])
        } else {
            TypeToken.get(t as Type)
        }
    }

    /**
     * Lets resolveParameters return both values, which buildRequest destructures into the channel
     * and the body.
     */
    private data class RequestParameters(val requestChannel: String, val body: String)
}
