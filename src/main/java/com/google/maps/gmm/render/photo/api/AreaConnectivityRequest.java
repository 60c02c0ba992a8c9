/*
 * Defines a message with two optional fields, a string label and a nested area value, whose
 * presence is tracked by bits 1 and 2 of bitField0_. The writer and the size method visit the set
 * fields in field order and finish by handing over to c_3. Once computed, the size is kept in d_3.
 * Parsing runs through the operation hook, which reads protocol-buffer wire tags until the input
 * ends or a tag is refused. The shared default instance is passed to parseFrom's parse and to
 * every Builder, and the parser is created lazily.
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

public final class AreaConnectivityRequest extends ah<AreaConnectivityRequest, AreaConnectivityRequest.Builder> implements bq {
    private static final AreaConnectivityRequest DEFAULT_INSTANCE = new AreaConnectivityRequest();
    private int bitField0_;
    private String label_ = "";
    private com.google.android.m4b.maps.bu.a area_;

    private AreaConnectivityRequest() {
    }

    @Override
    public final void a(v output) {
        // A field is written only when its presence bit is set: label as field 1, area as field 2.
        if ((bitField0_ & 1) == 1) {
            output.a(1, label_);
        }
        if ((bitField0_ & 2) == 2) {
            com.google.android.m4b.maps.bu.a area = area_;
            // A set bit with a null area falls back to the value returned by a.b(), so field 2 is
            // still written.
            if (area == null) {
                area = com.google.android.m4b.maps.bu.a.b();
            }
            output.a(2, area);
        }
        c_3.a(output);
    }

    @Override
    public final int a() {
        // d_3 caches the size. Any value other than -1 is returned as it is; otherwise the total
        // is computed and stored there.
        int size = d_3;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((bitField0_ & 1) == 1) {
            size = 0 + v.b(1, label_);
        }
        if ((bitField0_ & 2) == 2) {
            com.google.android.m4b.maps.bu.a area = area_;
            if (area == null) {
                area = com.google.android.m4b.maps.bu.a.b();
            }
            size += v.c(2, area);
        }
        size += c_3.f();
        d_3 = size;
        return size;
    }

    public static AreaConnectivityRequest parseFrom(byte[] data) {
        return a(DEFAULT_INSTANCE, data);
    }

    // Runtime hook; the operation is chosen by the ordinal of method.
    @Override
    protected final Object a(d method, Object arg0, Object arg1) {
        // Cases are matched by ordinal, not in order; an ordinal with no case throws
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
                        // A tag of 0 ends the loop.
                        int tag = input.a();
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited
                            // string; a repeated label replaces the earlier one.
                            if (tag == 10) {
                                String s = input.j();
                                bitField0_ |= 1;
                                this.label_ = s;
                            } else if (tag == 18) {
                                com.google.android.m4b.maps.bu.a.a_2 areaBuilder = null;
                                if ((bitField0_ & 2) == 2) {
                                    ah oldValue = area_;
                                    ah.a builder = (ah.a) oldValue.a(d.NEW_BUILDER, null, null);
                                    builder.a(oldValue);
                                    areaBuilder = (com.google.android.m4b.maps.bu.a.a_2) builder;
                                }
                                area_ = input.a(com.google.android.m4b.maps.bu.a.b(), extensionRegistry);
                                if (areaBuilder != null) {
                                    areaBuilder.a(area_);
                                    area_ = (com.google.android.m4b.maps.bu.a) areaBuilder.m();
                                }
                                bitField0_ |= 2;
                            } else if (!a(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (ar e) {
                        // Both kinds of parse failure leave as unchecked RuntimeExceptions, after
                        // a(this) is applied to the error.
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
                return new AreaConnectivityRequest();
            case 6:
                return new Builder((byte) 0);
            case 8:
                // Double-checked creation under the class lock. Because PARSER is volatile, the
                // parser is built at most once and every thread sees it fully built.
                if (PARSER == null) {
                    synchronized (AreaConnectivityRequest.class) {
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
        return a(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
    }

    static {
        DEFAULT_INSTANCE.x();
        ah.a(AreaConnectivityRequest.class, DEFAULT_INSTANCE);
    }

    private static volatile bx<AreaConnectivityRequest> PARSER;

    public static final class Builder extends ah.a<AreaConnectivityRequest, Builder> implements bq {
        private Builder() {
            super(AreaConnectivityRequest.DEFAULT_INSTANCE);
        }

        /**
         * The byte argument is ignored; this constructor lets the hook create builders while the
         * no-argument one stays private.
         */
        Builder(byte b) {
            this();
        }
    }
}
