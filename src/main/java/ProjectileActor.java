/**
 * An actor that flies as a projectile. The minimap leaves such actors out.
 */
public class ProjectileActor extends Actor {
}
