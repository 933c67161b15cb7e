/*
 * Builds protocol Request objects from an annotated interface method and its call arguments, and
 * derives the response type from the method's Observable return type. create() takes the request
 * type from a @Command annotation and the channel and body from parameters marked @Kdt and
 * @UserId, throwing IllegalArgumentException when any of them is absent.
 */
package com.youzan.mobile.zanim.internal.network

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.base.annotation.Command
import com.youzan.mobile.connect.base.annotation.Kdt
import com.youzan.mobile.connect.base.annotation.UserId
import com.youzan.mobile.connect.base.model.Request
import io.reactivex.Observable
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType

/**
 * Request Related Factory: Create Request
 */
internal class RequestFactory(private val method: Method) {

    /**
     * Read once per factory from ProtocolConstants and stamped as the version of every Request it
     * builds.
     */
    private val requestType = ProtocolConstants.protocolVersion

    fun create(os: Array<Any?>?, requestId: String): Request {
        val annotations = method.annotations
        var reqType = 0
        // Other annotations on the method must not reset a found @Command.
        for (annotation in annotations) {
            // If several annotations are @Command, the last one with a non-zero type wins.
            val type = parseRequestType(annotation)
            if (type != 0) {
                reqType = type
            }
        }
        val parameterAnnotations = method.parameterAnnotations
        val params = parseParameters(parameterAnnotations, os)
        // This check runs after parseParameters, so a missing parameter annotation is reported
        // before a missing @Command.
        if (reqType == 0 ) {
            throw IllegalArgumentException("@RequestType value cannot be omit")
        }
        return Request(version = requestType,
                reqType = reqType,
                reqId = requestId,
                requestChannel = params.requestChannel,
                body = params.body)
    }


    fun getResponseType(): TypeToken<*> {
        //return Observable<T>
        val returnType = method.genericReturnType
        if (TypeUtils.getRawType(returnType) != Observable::class.java) {
            throw IllegalArgumentException("return type must be io.reactivex.Observable")
        }
        //get Observable<T> Type
        val observableType = (returnType as ParameterizedType).actualTypeArguments[0]
        val response: TypeToken<*>
        response = if (observableType is WildcardType) {
            TypeToken.get(observableType.upperBounds[0])
        } else {
            TypeToken.get(observableType)
        }
        return response
    }

    private fun parseRequestType(annotation: Annotation): Int {
        return if (annotation is Command) annotation.type else 0
    }

    private fun parseParameters(annotations: Array<Array<Annotation>>, os: Array<Any?>?): RequestParameters {
        var requestChannel: String? = null
        var body: String? = null

        //deal with parameter Annotation
        if(os != null){
            // When os is null nothing is read, so both fields stay null and the checks below
            // throw.
            for (i in annotations.indices) {
                for (annotation in annotations[i]) {
                    when {
                        // @Kdt fills requestChannel and @UserId fills body from the argument at
                        // the same index; a later annotated argument overwrites an earlier one,
                        // and a non-String argument fails the cast.
                        annotation is Kdt -> requestChannel = os[i] as String?
                        annotation is UserId -> body = os[i] as String?
                    }
                }
            }
        }

        if (requestChannel == null) {
            throw IllegalArgumentException("@Channel annotation cannot be omitted")
        }
        if (body == null) {
            throw IllegalArgumentException("@Body annotation cannot be omitted")
        }

        return RequestParameters(requestChannel, body)
    }


    private data class RequestParameters(
            val requestChannel: String,
            val body: String
    )
}
