/**
 * The owner of a sorted sprite list.
 */
public interface ListOwner {
}
