/*
 * Defines a tile message with three optional integer fields, tileX, tileY and zoom, and an
 * optional nested TileDetail. Their presence is tracked in bits 1, 2, 4 and 8 of bitField0_.
 * Writing, sizing and parsing all follow the same field order, and the computed size is kept in
 * d_3. Parsing goes through the operation hook, which reads protocol-buffer wire tags until the
 * input ends or a tag is refused. The shared default instance is passed to parseFrom's parse and
 * to each Builder, and the parser is created lazily.
 */
package com.google.maps.gmm.render.photo.api;

import com.google.android.m4b.maps.bw.ah;
import com.google.android.m4b.maps.bw.ar;
import com.google.android.m4b.maps.bw.bq;
import com.google.android.m4b.maps.bw.bx;
import com.google.android.m4b.maps.bw.r;
import com.google.android.m4b.maps.bw.v;
import com.google.android.m4b.maps.bw.y;

import java.io.IOException;

public final class Tile extends ah<Tile, Tile.Builder> implements bq {
    private static final Tile DEFAULT_INSTANCE = new Tile();
    private int bitField0_;
    private int tileX_;
    private int tileY_;
    private int zoom_;
    private TileDetail detail_;

    private Tile() {
    }

    @Override
    public final void a(v output) {
        // A field is written only if its bit is set; tileX, tileY and zoom go out as fields 1 to 3
        // through output.c.
        if ((bitField0_ & 1) == 1) {
            output.c(1, tileX_);
        }
        if ((bitField0_ & 2) == 2) {
            output.c(2, tileY_);
        }
        if ((bitField0_ & 4) == 4) {
            output.c(3, zoom_);
        }
        if ((bitField0_ & 8) == 8) {
            TileDetail detail = detail_;
            // A set bit with a null detail writes TileDetail's default instance instead, so field
            // 4 is never skipped once it is marked present.
            if (detail == null) {
                detail = TileDetail.getDefaultInstance();
            }
            output.a(4, detail);
        }
        c_3.a(output);
    }

    @Override
    public final int a() {
        // Any value in d_3 other than -1 is a size already computed and is returned unchanged;
        // otherwise the sum is built and stored.
        int size = d_3;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((bitField0_ & 1) == 1) {
            size = 0 + v.g(1, tileX_);
        }
        if ((bitField0_ & 2) == 2) {
            size += v.g(2, tileY_);
        }
        if ((bitField0_ & 4) == 4) {
            size += v.g(3, zoom_);
        }
        if ((bitField0_ & 8) == 8) {
            TileDetail detail = detail_;
            if (detail == null) {
                detail = TileDetail.getDefaultInstance();
            }
            size += v.c(4, detail);
        }
        size += c_3.f();
        d_3 = size;
        return size;
    }

    public static Tile parseFrom(byte[] data) {
        return a(DEFAULT_INSTANCE, data);
    }

    // Runtime hook; the operation is chosen by the ordinal of method.
    @Override
    protected final Object a(d method, Object arg0, Object arg1) {
        // Matched by ordinal, so the order of the cases does not matter; an unknown ordinal throws
        // UnsupportedOperationException.
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                return Byte.valueOf((byte) 1);
            case 3:
                // Merges the fields read from the input into this message.
                r input = (r) arg0;
                y extensionRegistry = (y) arg1;
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                boolean done = false;
                while (!done) {
                    try {
                        // A tag of 0 stops the loop.
                        int tag = input.a();
                        if (tag != 0) {
                            // Tags 8, 16 and 24 are fields 1, 2 and 3 with wire type 0 (field <<
                            // 3), each read as an integer. A later occurrence of the same field
                            // overwrites the earlier value.
                            if (tag == 8) {
                                bitField0_ |= 1;
                                tileX_ = input.l();
                            } else if (tag == 16) {
                                bitField0_ |= 2;
                                tileY_ = input.l();
                            } else if (tag == 24) {
                                bitField0_ |= 4;
                                zoom_ = input.l();
                            } else if (tag == 34) {
                                // Tag 34 is field 4 with wire type 2 (4 << 3 | 2). If a detail is
                                // already set, it seeds a builder, the new detail is passed into
                                // that builder, and detail_ becomes the builder's result.
                                TileDetail.Builder detailBuilder = null;
                                if ((bitField0_ & 8) == 8) {
                                    ah oldValue = detail_;
                                    ah.a builder = (ah.a) oldValue.a(d.NEW_BUILDER, null, null);
                                    builder.a(oldValue);
                                    detailBuilder = (TileDetail.Builder) builder;
                                }
                                detail_ = input.a(TileDetail.getDefaultInstance(), extensionRegistry);
                                if (detailBuilder != null) {
                                    detailBuilder.a(detail_);
                                    detail_ = (TileDetail) detailBuilder.m();
                                }
                                bitField0_ |= 8;
                            } else if (!a(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (ar e) {
                        // Parse errors are rethrown unchecked after a(this) is applied to them.
                        throw new RuntimeException(e.a(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new ar(e2.getMessage()).a(this));
                    }
                }
                // The fields were read into this instance, but the hook returns the shared default
                // instance.
                return DEFAULT_INSTANCE;
            case 4:
                return null;
            case 5:
                return new Tile();
            case 6:
                return new Builder((byte) 0);
            case 8:
                // Double-checked lazy creation. The volatile PARSER and the class lock ensure one
                // parser is made and every thread sees it fully built.
                if (PARSER == null) {
                    synchronized (Tile.class) {
                        if (PARSER == null) {
                            PARSER = new com.google.android.m4b.maps.bw.d<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case 7:
                return DEFAULT_INSTANCE;
            case 2:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    protected final Object c() {
        return a(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
    }

    static {
        DEFAULT_INSTANCE.x();
        ah.a(Tile.class, DEFAULT_INSTANCE);
    }

    private static volatile bx<Tile> PARSER;

    public static final class Builder extends ah.a<Tile, Builder> implements bq {
        private Builder() {
            super(Tile.DEFAULT_INSTANCE);
        }

        /**
         * Ignores its argument; it lets the hook make a Builder while the no-argument constructor
         * stays private.
         */
        Builder(byte b) {
            this();
        }
    }
}
