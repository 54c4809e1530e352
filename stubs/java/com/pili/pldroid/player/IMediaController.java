// Stand-in for PLDroidPlayer (com.pili.pldroid.player.IMediaController), which no registry serves: the type of the
// playback controls a PLVideoView is given (the app's widget.MediaControllerEx).
package com.pili.pldroid.player;

public interface IMediaController {
}
