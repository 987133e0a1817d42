package app.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Byte and struct helpers for SDK data. A struct is an object whose public st_N_ fields are laid out
 * in N order (an st_ field without a number last): a byte[] as its own length, a byte[][] row by row,
 * an int as 4 little-endian bytes, a short as 2, a byte as 1, another struct inline.
 */
public class ByteUtils {

    /** NUL-terminated UTF-8 bytes to a String. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    /** Writes text into a fixed buffer, NUL-terminated and cut to fit. */
    public static void setValue(byte[] dst, String text) {
        Arrays.fill(dst, (byte) 0);
        byte[] src = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
    }

    /** Account text as it is sent to the account server: URL-encoded UTF-8 ("+" becomes "%2B"). */
    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies src into the start of dst, as much as fits. */
    public static void copyBytes(byte[] dst, byte[] src) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    public static byte[] toBytes(Object struct) {
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        try {
            write(struct, buffer);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /** Fills a struct from its bytes. */
    public static void fillStruct(Object struct, byte[] data) {
        try {
            read(struct, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException
                 | java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<Field> fields(Object struct) {
        List<Field> fields = new ArrayList<>();
        for (Field field : struct.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("st_")) {
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparingInt(f -> f.getName().split("_")[1].matches("\\d+")
                ? Integer.parseInt(f.getName().split("_")[1]) : Integer.MAX_VALUE));
        return fields;
    }

    private static void write(Object struct, ByteBuffer out) throws IllegalAccessException {
        for (Field field : fields(struct)) {
            Object value = field.get(struct);
            if (value instanceof byte[]) {
                out.put((byte[]) value);
            } else if (value instanceof byte[][]) {
                for (byte[] row : (byte[][]) value) {
                    out.put(row);
                }
            } else if (value instanceof Integer) {
                out.putInt((Integer) value);
            } else if (value instanceof Short) {
                out.putShort((Short) value);
            } else if (value instanceof Byte) {
                out.put((Byte) value);
            } else {
                write(value, out);
            }
        }
    }

    private static void read(Object struct, ByteBuffer in) throws IllegalAccessException,
            InstantiationException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        for (Field field : fields(struct)) {
            if (field.getType() == byte[].class) {
                in.get((byte[]) field.get(struct));
            } else if (field.getType() == byte[][].class) {
                for (byte[] row : (byte[][]) field.get(struct)) {
                    in.get(row);
                }
            } else if (field.getType() == int.class) {
                field.setInt(struct, in.getInt());
            } else if (field.getType() == byte.class) {
                field.setByte(struct, in.get());
            } else {
                Object inner = field.get(struct);
                if (inner == null) {
                    inner = field.getType().getConstructor().newInstance();
                    field.set(struct, inner);
                }
                read(inner, in);
            }
        }
    }

    /** The NUL-terminated UTF-8 string at offset; end[0] is set to the offset after its NUL. */
    public static String readString(byte[] data, int offset, int[] end) {
        int stop = offset;
        while (stop < data.length && data[stop] != 0) {
            stop++;
        }
        end[0] = Math.min(stop + 1, data.length);
        return new String(data, offset, stop - offset, StandardCharsets.UTF_8);
    }
}
