/*
 * Immutable wrapper around one required content string, with equals, hashCode and toString based
 * only on that string.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of StreamEventSpec.
 */
abstract class $AutoValue_StreamEventSpec extends StreamEventSpec {

  private final String content;

  $AutoValue_StreamEventSpec(
      String content) {
    // Rejecting a null content here is what lets equals and hashCode call content's methods
    // without null checks.
    if (content == null) {
      throw new NullPointerException("Null content");
    }
    this.content = content;
  }

  @Override
  public String content() {
    return content;
  }

  @Override
  public String toString() {
    return "StreamEventSpec{"
        + "content=" + content
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StreamEventSpec) {
      StreamEventSpec that = (StreamEventSpec) o;
      return (this.content.equals(that.content()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // With the single field the hash is 1000003 ^ content.hashCode(), so two specs with equal
    // content always share a hash.
    h$ ^= content.hashCode();
    return h$;
  }
}
