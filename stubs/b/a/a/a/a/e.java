/*
 * Stand-in for the image loader's callback, under its obfuscated name: a() runs once the image is
 * set, b() when the resource cannot be decoded.
 */
package b.a.a.a.a;

public interface e {
    void a();

    void b();
}
