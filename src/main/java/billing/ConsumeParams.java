package billing;

/**
 * Parameters holding a purchase token.
 */
public final class ConsumeParams {
  private String token;

  private ConsumeParams() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getToken() {
    return token;
  }

  /**
   * The builder class for {@link ConsumeParams}.
   */
  public static final class Builder {
    private String token;

    private Builder() {
    }

    /**
     * Specifies the purchase token.
     *
     * @param purchaseToken
     *    The purchase token.
     *
     * @return this builder instance.
     */
    public Builder setToken(String purchaseToken) {
      token = purchaseToken;
      return this;
    }

    /**
     * Creates the params; the token must have been set.
     */
    public ConsumeParams build() {
      if (token == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      // Params are only built here, so every instance carries a non-null token.
      ConsumeParams params = new ConsumeParams();
      params.token = token;
      return params;
    }
  }
}
