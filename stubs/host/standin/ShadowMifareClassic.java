package standin;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for a MIFARE Classic 1K card on a reader, which these machines lack: a Robolectric
 * shadow of MifareClassic that keeps each card's 64 blocks by its tag id (block 0 holds the card
 * number, every sector trailer the default keys). Registered in robolectric.properties.
 */
@Implements(MifareClassic.class)
public class ShadowMifareClassic extends ShadowBasicTagTechnology {
    public static final Map<String, byte[][]> CARDS = new HashMap<>();

    @RealObject
    MifareClassic realObject;
    private int authenticated = -1;

    /**
     * The card with this 4-byte id (8 hex digits), blank when it is new.
     */
    public static byte[][] card(String id) {
        byte[][] blocks = CARDS.get(id);
        if (blocks == null) {
            blocks = new byte[64][16];
            System.arraycopy(hex(id), 0, blocks[0], 0, 4);
            for (int trailer = 3; trailer < 64; trailer += 4) {
                Arrays.fill(blocks[trailer], 0, 6, (byte) 0xFF);
                System.arraycopy(new byte[]{(byte) 0xFF, 0x07, (byte) 0x80, 0x69}, 0, blocks[trailer], 6, 4);
                Arrays.fill(blocks[trailer], 10, 16, (byte) 0xFF);
            }
            CARDS.put(id, blocks);
        }
        return blocks;
    }

    /**
     * A tag for the card with this id, as the reader hands it to the app.
     */
    public static Tag tag(String id) {
        card(id);
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x04, 0x00});
        return Tag.createMockTag(hex(id), new int[]{1, 8}, new Bundle[]{nfcA, new Bundle()}, 0);
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private byte[][] blocks() {
        StringBuilder id = new StringBuilder();
        for (byte b : realObject.getTag().getId()) {
            id.append(String.format("%02X", b));
        }
        return card(id.toString());
    }

    @Implementation
    protected boolean authenticateSectorWithKeyA(int sector, byte[] key) throws IOException {
        if (!isConnected()) throw new IOException("not connected");
        byte[] trailer = blocks()[realObject.sectorToBlock(sector) + realObject.getBlockCountInSector(sector) - 1];
        authenticated = Arrays.equals(Arrays.copyOf(trailer, 6), key) ? sector : -1;
        return authenticated == sector;
    }

    @Implementation
    protected byte[] readBlock(int block) throws IOException {
        checkAuthenticated(block);
        return blocks()[block].clone();
    }

    @Implementation
    protected void writeBlock(int block, byte[] data) throws IOException {
        checkAuthenticated(block);
        if (data.length != 16) throw new IOException("a block is 16 bytes");
        blocks()[block] = data.clone();
    }

    private void checkAuthenticated(int block) throws IOException {
        if (!isConnected() || realObject.blockToSector(block) != authenticated) {
            throw new IOException("sector not authenticated");
        }
    }
}
