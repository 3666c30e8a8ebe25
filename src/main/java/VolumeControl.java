/** The volume keys; ByteIo implements it with BaseGameCanvas's increaseVolume/decreaseVolume. */
interface VolumeControl {
    void volumeUp(int step);

    void volumeDown(int step);
}
