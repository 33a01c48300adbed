/*
 * Declares a queue service class that has no fields or methods.
 */
package net.syneren.common.queue;

public class QueueService {
}
