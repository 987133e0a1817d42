/*
 * Drives live playback for the controller's current device. startPlay asks the device manager for
 * a player bound to a view group and subscribes to its events, and the other calls act on that
 * player. When the player reports an encrypted device, a password dialog opens over the host
 * activity and playback restarts after the dialog reports back. Playing-channel changes reach the
 * view as index changes, and message and status events are ignored.
 */
package app.monitor.ctrl

import android.view.ViewGroup
import app.base.DeviceController
import app.dialog.DialogUtils
import app.host.access.ActivityAccess
import com.lib.MsgContent
import sdk.cache.DeviceCache
import sdk.device.DeviceManager
import app.device.DeviceCallback
import sdk.device.player.PlayerController
import sdk.device.player.source.PlayerSource
import sdk.device.player.video.VideoPlayer

class MonitorPresenter(val monitorView: ActivityAccess) : DeviceController<DeviceManager>(),
    PlayerController.PlayerListener {

    var player: VideoPlayer? = null

    /** The device's name, or null for a device missing from the cache. */
    val monitorTitle: String?
        get() = DeviceCache.getInstance().getDevice(deviceId)?.devName

    override fun createPresenter(): DeviceManager {
        return DeviceManager.getInstance()
    }

    fun release() {
        player!!.destroyPlay()
    }

    fun startPlay(surfaceView: ViewGroup) {
        // startPlay must run before release, replay or stopPlay; each of these dereferences
        // player with !! and throws while it is still null.
        val video = presenter!!.createPlayer(surfaceView, deviceId)
        player = video
        video!!.setOnPlayerListener(this)
    }

    fun replay() {
        player!!.replay()
    }

    fun stopPlay() {
        player!!.stopPlay()
    }

    override fun onDeviceEvent(source: PlayerSource<*>?, channel: Int, msgId: Int) {
        // Only this one message id is acted on; every other id falls through with no action.
        when (msgId) {
            // encrypted device: ask for the password, then play again
            -11301 -> {
                // The device must be in the cache here, because the !! throws otherwise.
                val info = DeviceCache.getInstance().getDevice(
                    deviceId
                )!!.deviceInfo
                DialogUtils.showDevicePasswordDialog(
                    monitorView.getActivity(),
                    info,
                    channel,
                    object : DeviceCallback {
                        override fun onResult(ret: Int) {
                            // ret is not checked, so replay runs for any result.
                            replay()
                        }
                    })
            }
        }
    }

    override fun onMessage(source: PlayerSource<*>?, content: MsgContent?) {

    }

    override fun onChannelPlaying(source: PlayerSource<*>?, channel: Int) {
        monitorView.onIndexChanged(channel)
    }

    override fun onStatus(
        source: PlayerSource<*>?,
        flag: Boolean,
        filterPlayBtn: String?,
        filterNvr: String?
    ) {

    }
}
