package neo.client.event;

/**
 * Value key of (id, type). Equal keys require both fields to match.
 */
public class ECSHashKeyImpl implements ECSHashKey {

  private int type;
  private int id;

  public ECSHashKeyImpl(int id,int type) {
      this.id = id;
        this.type = type;
    }

    /**
     * returns a multiplied value of 'type' and 'id'
     *
     * @return int
     */
    public int hashCode() {
      // Example: id 5, type 4 gives 6*37*5*43 = 47730. If either field is -1 the hash is 0.
      // Swapped id and type give the same hash, but equals still tells them apart. Overflow only
      // wraps, so equal keys still hash alike.
      return (type+1)*37*(id+1)*43;
    }

    public boolean equals(Object o) {
      if (o == null) {
            return false;
        }
        if (!(o instanceof ECSHashKeyImpl)) {
            return false;
        }
        ECSHashKeyImpl key = (ECSHashKeyImpl) o;
        // Compares both fields, which keeps it consistent with hashCode.
        return (key.type == this.type && key.id == this.id);
    }

    /**
     * Generates a descriptive string
     *
     * @return String
     */
    public String toString() {
      return this.getClass() + ": " + "id: " + id + " type: " + type;
    }

}
