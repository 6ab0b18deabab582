/*
 * Base for logic classes that report results to one subscriber object given when they are built.
 */
package library.common.framework.logic;

/**
 * 带订阅者的逻辑基类：结果只交给创建时给定的订阅者，注销后不再交付
 */
public class EventLogic {

    /**
     * 订阅者接口：Activity、Fragment、Dialog实现它接收结果
     */
    public interface Subscriber {
        void onResult(int what, Object data);
    }

    private Object subscriber;

    public EventLogic(Object subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * 把结果交给订阅者；注销后或订阅者不接收时丢弃
     */
    protected void onResult(int what, Object data) {
        // instanceof is false for null, so after unregister results are dropped without any
        // separate null check.
        if (subscriber instanceof Subscriber) {
            ((Subscriber) subscriber).onResult(what, data);
        }
    }

    public void unregister() {
        subscriber = null;
    }
}
