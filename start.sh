#!/bin/bash
# Starts the stand-ins on this machine (the web service, and the scale the weighing screen reads),
# then opens the app's launcher activity under Robolectric pointed at the service stand-in.
# Usage: ./start.sh [user password]   (e.g. ./start.sh admin 123456 also signs in)
set -e
cd "$(dirname "$0")"
SERVICE_PORT=${SERVICE_PORT:-8085}
SCALE_PORT=${SCALE_PORT:-8086}
SCALE_WEIGHT=${SCALE_WEIGHT:-12.345}
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP="target/test-classes:target/classes:$(cat target/classpath.txt)"
java -cp "$CP" -Dstandin.scale.port=$SCALE_PORT standin.ServiceStandIn $SERVICE_PORT &
SERVICE=$!
java -cp "$CP" standin.ScaleStandIn $SCALE_PORT $SCALE_WEIGHT &
SCALE=$!
trap 'kill $SERVICE $SCALE 2>/dev/null' EXIT
sleep 2
ARGS=()
[ -n "$1" ] && ARGS=(-Duser="$1" -Dpass="$2")
mvn -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstandin.port=$SERVICE_PORT "${ARGS[@]}" \
    -DtrimStackTrace=false -Dsurefire.useFile=false -DredirectTestOutputToFile=false
