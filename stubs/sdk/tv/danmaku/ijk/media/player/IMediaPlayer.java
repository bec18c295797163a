package tv.danmaku.ijk.media.player;

/** Stand-in for ijkplayer's player interface (a native video player: not rebuilt); the app only names the type. */
public interface IMediaPlayer {
}
