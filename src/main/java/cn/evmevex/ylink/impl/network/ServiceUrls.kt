/*
 * A one-time loader fills in every sdkapi endpoint URL and the flow service base. It reads the
 * bundled asset ylink-services.json and chooses one environment section by the host model. Readers
 * outside the object see only the resulting strings. Until loadServices runs, every value stays
 * "".
 */
package cn.evmevex.ylink.impl.network

import android.content.Context
import cn.evmevex.ylink.base.ext.getHostModel
import com.google.gson.JsonParser

object ServiceUrls {
    var flowsrvBase: String = ""
        private set

    private var hostModel: Int = 0
    private var sdkApiBase: String = ""

    var initSdkUrl: String = ""
        private set
    var fetchVipChannelStatusUrl: String = ""
        private set
    var updateVipChannelStatusUrl: String = ""
        private set
    var fetchKfInfoUrl: String = ""
        private set
    var fetchHistoryMsgUrl: String = ""
        private set
    var sendMsgUrl: String = ""
        private set
    var sendQualityReviewUrl: String = ""
        private set
    var searchRobotFaqUrl: String = ""
        private set
    var reportHeartbeatUrl: String = ""
        private set
    var recordEventUrl: String = ""
        private set

    fun loadServices(context: Context) {
        hostModel = context.getHostModel()
        // The whole asset is read into memory and the stream is closed by use. A missing asset
        // throws.
        val json = context.assets.open("ylink-services.json").bufferedReader().use { it.readText() }
        val root = JsonParser.parseString(json).asJsonObject
        // Unknown host models fall back to production. For example, hostModel 5 selects
        // "online_env".
        val env = when (hostModel) {
            0 -> "online_env"
            1 -> "test_env"
            2 -> "debug_env"
            else -> "online_env"
        }
        // If the chosen section is missing, this throws instead of yielding empty URLs.
        val obj = root[env].asJsonObject
        // A missing key leaves the base as "". Then initSdkUrl becomes the bare path
        // "/sdkapi/v1/comm/init-sdk".
        sdkApiBase = if (obj.has("sdkapi_uri")) obj["sdkapi_uri"].asString else ""
        flowsrvBase = if (obj.has("flowsrv_uri")) obj["flowsrv_uri"].asString else ""

        initSdkUrl = "${sdkApiBase}/sdkapi/v1/comm/init-sdk"
        fetchVipChannelStatusUrl = "$sdkApiBase/sdkapi/v1/player/fetch-vip-channel-status"
        updateVipChannelStatusUrl = "$sdkApiBase/sdkapi/v1/player/update-vip-channel-status"
        fetchKfInfoUrl = "$sdkApiBase/sdkapi/v1/player/fetch-kf-info"
        fetchHistoryMsgUrl = "$sdkApiBase/sdkapi/v1/comm/fetch-history-msg"
        sendMsgUrl = "$sdkApiBase/sdkapi/v1/comm/send-msg"
        sendQualityReviewUrl = "$sdkApiBase/sdkapi/v1/player/send-quality-review"
        searchRobotFaqUrl = "$sdkApiBase/sdkapi/v1/player/search-robot-faq"
        reportHeartbeatUrl = "$sdkApiBase/sdkapi/v1/comm/report-heartbeat"
        recordEventUrl = "$sdkApiBase/sdkapi/v1/comm/record-eventz"
    }
}
