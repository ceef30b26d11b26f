#!/usr/bin/env bash
# Stand-in helper, not part of the library: starts real Solr through stubs/solr-launcher, waits
# until both cores answer, runs the command given as arguments, then stops Solr.
# Usage: bash stubs/with-solr.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
mvn -B -q -f stubs/solr-launcher compile || exit 1
setsid mvn -B -q -f stubs/solr-launcher exec:java > stubs/solr-launcher/target/solr.log 2>&1 &
solr=$!
trap 'kill -- -$solr 2>/dev/null; wait $solr' EXIT
for i in $(seq 180); do
    curl -sf "http://localhost:8983/solr/db2/select?q=*:*" > /dev/null \
        && curl -sf "http://localhost:8983/solr/doc/select?q=*:*" > /dev/null && break
    if ! kill -0 $solr 2>/dev/null || [ "$i" = 180 ]; then
        cat stubs/solr-launcher/target/solr.log; echo "Solr did not start" >&2; exit 1
    fi
    sleep 1
done
"$@"
